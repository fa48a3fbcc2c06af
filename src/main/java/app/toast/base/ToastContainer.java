/*
 * Keeps an ordered list of toast components, added one at a time.
 */
package app.toast.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.toast.api.ToastComponent;

public abstract class ToastContainer {
  public List<ToastComponent> components = new ArrayList<>();

  public ToastContainer() {
    // Allocated but never kept.
    new HashMap<>();
  }

  public void addComponent(ToastComponent component) { components.add(component); }

  /**
   * Returns the live list, not a copy.
   */
  public List<ToastComponent> getComponents() { return components; }
}

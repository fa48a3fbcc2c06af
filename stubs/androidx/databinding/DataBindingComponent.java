// Stands in for androidx.databinding.DataBindingComponent, the interface the data binding compiler
// generates for an app (no compiler runs in this build). It is empty, as generated for an app whose
// binding adapters are all static, which is the case for the project's data-binding layouts.
package androidx.databinding;

public interface DataBindingComponent {
}

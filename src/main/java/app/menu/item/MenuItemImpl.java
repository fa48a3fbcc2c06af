/*
 * Implements a standalone menu item that keeps its state in plain fields and packs checkable,
 * checked, exclusive-checkable, hidden and enabled into one int bit mask. Each boolean setter
 * clears its bit and then sets it again if asked, each getter tests the bit, and setters return
 * this so calls can be chained. performClick offers the click to the listener first and falls back
 * to starting the stored intent through the context. Sub-menus, action views, action providers and
 * expand state are not supported: queries return null or false, and the action-view and
 * action-provider setters throw UnsupportedOperationException.
 */
package app.menu.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuItemImpl implements MenuItem {

    static {
        new Companion(null);
    }

    /* package-private */ static final int CHECKABLE = 1;

    /* package-private */ static final int CHECKED = 2;

    /* package-private */ static final int EXCLUSIVECHECKABLE = 4;

    /* package-private */ static final int HIDDEN = 8;

    /* package-private */ static final int ENABLED = 0x10;

    public final int groupId;

    public final int itemId;

    public final int order;

    /**
     * Resource id of the current icon, or 0 when the icon came from setIcon(Drawable) or was never
     * set from a resource.
     */
    public int iconRes;

    public @NotNull final Context context;

    public @Nullable CharSequence title;

    public @Nullable CharSequence condensedTitle;

    public char numericShortcut;

    public char alphabeticShortcut;

    /**
     * Bit mask of the constants above; visibility is stored inverted as HIDDEN, so a clear bit
     * means visible.
     */
    public int flags;

    public @Nullable Intent intent;

    public @Nullable Drawable icon;

    public @Nullable OnMenuItemClickListener clickListener;

    public MenuItemImpl(@NotNull Context context, int groupId, int id, int categoryOrder, int ordering, @Nullable CharSequence title) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.groupId = groupId;
        this.itemId = id;
        this.order = ordering;
        this.title = title;
        this.numericShortcut = ' ';
        this.alphabeticShortcut = ' ';
        // A new item starts with only ENABLED set: enabled, visible because HIDDEN is clear,
        // unchecked and not checkable.
        this.flags = ENABLED;
    }

    /**
     * Returns true when the listener consumed the click or an intent was started; a listener that
     * returns false still lets the intent run, and with neither present the result is false.
     */
    public final boolean performClick() {
        OnMenuItemClickListener l = clickListener;
        if (l != null) {
            Intrinsics.checkNotNull(l);
            if (l.onMenuItemClick(this)) {
                return true;
            }
        }

        Intent i = intent;
        if (i != null) {
            context.startActivity(i);
            return true;
        }

        return false;
    }

    public final @NotNull MenuItemImpl setExclusiveCheckable(boolean exclusive) {
        // Returns the concrete type so callers can keep chaining MenuItemImpl calls; e.g. flags
        // 0x14 with exclusive false gives 0x14 & ~4 = 0x10.
        flags = (flags & ~EXCLUSIVECHECKABLE) | (exclusive ? EXCLUSIVECHECKABLE : 0);
        return this;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }

    @Nullable
    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    @Nullable
    public View getActionView() {
        return null;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    @Nullable
    public Drawable getIcon() {
        return icon;
    }

    @Override
    @Nullable
    public Intent getIntent() {
        return intent;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    @Nullable
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    @Nullable
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    @Nullable
    public CharSequence getTitle() {
        return title;
    }

    @Override
    @Nullable
    public CharSequence getTitleCondensed() {
        CharSequence ct = condensedTitle;

        // Falls back to the full title when no condensed title is set, so setTitleCondensed(null)
        // brings back the full title.
        return ct == null ? title : ct;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return (flags & CHECKABLE) != 0;
    }

    @Override
    public boolean isChecked() {
        return (flags & CHECKED) != 0;
    }

    @Override
    public boolean isEnabled() {
        return (flags & ENABLED) != 0;
    }

    @Override
    public boolean isVisible() {
        // Visible while HIDDEN is clear, which matches setVisible setting HIDDEN for false.
        return (flags & HIDDEN) == 0;
    }

    @NotNull
    @Override
    public MenuItem setActionProvider(@NotNull ActionProvider actionProvider) {
        Intrinsics.checkNotNullParameter(actionProvider, "actionProvider");
        throw new UnsupportedOperationException();
    }

    @NotNull
    @Override
    public MenuItem setActionView(int resId) {
        throw new UnsupportedOperationException();
    }

    @NotNull
    @Override
    public MenuItem setActionView(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "actionView");
        throw new UnsupportedOperationException();
    }

    @NotNull
    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        alphabeticShortcut = alphaChar;
        return this;
    }

    @NotNull
    @Override
    public MenuItem setCheckable(boolean checkable) {
        // Example: flags 0x10 and checkable true give (0x10 & ~1) | 1 = 0x11, leaving the other
        // bits untouched.
        flags = (flags & ~CHECKABLE) | (checkable ? CHECKABLE : 0);
        return this;
    }

    @NotNull
    @Override
    public MenuItem setChecked(boolean checked) {
        flags = (flags & ~CHECKED) | (checked ? CHECKED : 0);
        return this;
    }

    @NotNull
    @Override
    public MenuItem setEnabled(boolean enabled) {
        flags = (flags & ~ENABLED) | (enabled ? ENABLED : 0);
        return this;
    }

    @NotNull
    @Override
    public MenuItem setIcon(int iconRes) {
        // An id of 0 is ignored, keeping the previous icon and iconRes; otherwise the drawable is
        // loaded immediately against the context's current theme.
        if (iconRes != 0) {
            this.iconRes = iconRes;
            this.icon = ResourcesCompat.getDrawable(context.getResources(), iconRes, context.getTheme());
        }
        return this;
    }

    @NotNull
    @Override
    public MenuItem setIcon(@Nullable Drawable icon) {
        this.icon = icon;
        // iconRes is reset so it no longer names a resource other than the drawable now held.
        this.iconRes = 0;
        return this;
    }

    @NotNull
    @Override
    public MenuItem setIntent(@NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        this.intent = intent;
        return this;
    }

    @NotNull
    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        numericShortcut = numericChar;
        return this;
    }

    @NotNull
    @Override
    public MenuItem setOnActionExpandListener(@NotNull OnActionExpandListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The listener is null-checked but not stored, since action views never expand here.
        return this;
    }

    @NotNull
    @Override
    public MenuItem setOnMenuItemClickListener(@NotNull OnMenuItemClickListener menuItemClickListener) {
        Intrinsics.checkNotNullParameter(menuItemClickListener, "menuItemClickListener");
        this.clickListener = menuItemClickListener;
        return this;
    }

    @NotNull
    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        numericShortcut = numericChar;
        alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        // no-op
    }

    @NotNull
    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        // Delegates to setShowAsAction, which ignores the value, and returns this for chaining.
        setShowAsAction(actionEnum);
        return this;
    }

    @NotNull
    @Override
    public MenuItem setTitle(int title) {
        // Resolves the string once, at call time; Resources.getString throws if the id is not a
        // string resource.
        this.title = context.getResources().getString(title);
        return this;
    }

    @NotNull
    @Override
    public MenuItem setTitle(@NotNull CharSequence title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        return this;
    }

    @NotNull
    @Override
    public MenuItem setTitleCondensed(@Nullable CharSequence title) {
        condensedTitle = title;
        return this;
    }

    @NotNull
    @Override
    public MenuItem setVisible(boolean visible) {
        // & binds tighter than |, so this follows the same clear-then-set pattern; e.g. flags 0x10
        // and visible false give (0x10 & ~8) | 8 = 0x18.
        flags = flags & ~HIDDEN | (visible ? 0 : HIDDEN);
        return this;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}

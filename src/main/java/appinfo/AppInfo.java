/*
 * Holds one app's display title, package name, name and icon drawable as a value object that
 * compares and hashes by all four. Nothing assigns the public fields in this class, so callers
 * must set them directly. Each field must be non-null before hashCode or toString-style use,
 * because hashCode dereferences every field.
 */
package appinfo;

import android.graphics.drawable.Drawable;

import androidx.annotation.RestrictTo;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Marked with RestrictTo at library scope, so lint reports any use of this class from outside the
 * library that declares it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AppInfo
{
    /**
     * No constructor sets this field, so it holds null until a caller assigns it, despite the
     * NotNull annotation.
     */
    @NotNull
    public String title;
    @NotNull
    public String packageName;
    @NotNull
    public String name;
    @NotNull
    public Drawable drawable;

    @NotNull
    public final Drawable getDrawable()
    {
        return drawable;
    }

    @NotNull
    public final String getName()
    {
        return name;
    }

    @NotNull
    public final String getPackageName()
    {
        return packageName;
    }

    @NotNull
    public final String getTitle()
    {
        return title;
    }

    @Override
    public boolean equals(@Nullable Object other)
    {
        if (this == other)
        {
            return true;
        }
        else if (!(other instanceof AppInfo))
        {
            return false;
        }
        else
        {
            AppInfo otherInfo = (AppInfo) other;
            // Fields are compared in declaration order and the first mismatch returns false.
            // Intrinsics.areEqual treats two nulls as equal and otherwise delegates to equals.
            if (!Intrinsics.areEqual(this.title, otherInfo.title))
            {
                return false;
            }
            else if (!Intrinsics.areEqual(this.packageName, otherInfo.packageName))
            {
                return false;
            }
            else if (!Intrinsics.areEqual(this.name, otherInfo.name))
            {
                return false;
            }
            else
            {
                return Intrinsics.areEqual(this.drawable, otherInfo.drawable);
            }
        }
    }

    @Override
    public int hashCode()
    {
        // Combines the same four fields that equals compares, using a multiplier of 31, so objects
        // that compare equal also hash equally. An unassigned field makes this throw.
        int result = this.title.hashCode();
        result = result * 31 + this.packageName.hashCode();
        result = result * 31 + this.name.hashCode();
        return result * 31 + this.drawable.hashCode();
    }

    @Override
    @NotNull
    public String toString()
    {
        return "AppInfo(title=" + this.title + ", packageName=" + this.packageName +
                ", name=" + this.name + ", drawable=" + this.drawable + ")";
    }
}

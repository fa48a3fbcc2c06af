// Stands in for androidx.databinding.DataBinderMapperImpl, the class the data binding compiler
// generates for an app and that DataBindingUtil instantiates: no data binding compiler runs in this
// build. As the generated mapper does, it checks the root tag a data-binding layout carries
// ("layout/<name>_0") and makes the layout's binding, com.zalberix.databinding.<Name>BindingImpl
// (the classes the project holds for its data-binding layouts); the library's own mapper comes in
// as a dependency.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    public DataBinderMapperImpl() {
        addMapper(new AppMapper());
    }

    static class AppMapper extends DataBinderMapper {
        private static final String BINDING_PACKAGE = "com.zalberix.databinding.";

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(layoutId);
            } catch (RuntimeException e) {
                return null;
            }
            Class<?> bindingClass;
            try {
                bindingClass = Class.forName(BINDING_PACKAGE + className(name) + "BindingImpl");
            } catch (ClassNotFoundException e) {
                return null;
            }
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (!("layout/" + name + "_0").equals(tag)) {
                throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
            }
            try {
                return (ViewDataBinding) bindingClass.getConstructor(DataBindingComponent.class, View.class)
                        .newInstance(component, view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + bindingClass.getName(), e);
            }
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
            return null;
        }

        @Override
        public int getLayoutId(String tag) {
            if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
                return 0;
            }
            String name = tag.substring("layout/".length(), tag.length() - 2);
            try {
                return Class.forName("com.zalberix.R$layout").getField(name).getInt(null);
            } catch (ReflectiveOperationException e) {
                return 0;
            }
        }

        @Override
        public String convertBrIdToString(int id) {
            return null;
        }

        @Override
        public List<DataBinderMapper> collectDependencies() {
            return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        }

        /** fragment_add_torrent_info -> FragmentAddTorrentInfo */
        private static String className(String layoutName) {
            StringBuilder out = new StringBuilder();
            for (String part : layoutName.split("_")) {
                if (!part.isEmpty()) {
                    out.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
                }
            }
            return out.toString();
        }
    }
}

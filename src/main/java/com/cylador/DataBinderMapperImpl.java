/*
 * Maps layout ids, layout tags and binding ids for data binding, but every table here is empty or
 * nearly so: getLayoutId gives 0 for any tag, both getDataBinder overloads return null, and only
 * binding id 0 has a name. The one dependency reported to the data binding framework is the mapper
 * from the base adapters library.
 */
package com.cylador;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
    
    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Sized for exactly the one dependency added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
    
    /**
     * Empty, so get returns the default 0 for every layout id and the tag checks below never
     * throw.
     */
    public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, 
            int layoutId) {

        if (tagRequiredIds.get(layoutId) > 0) {
                if (view.getTag() == null) {
                    throw new RuntimeException("view must have a tag");
                }
        }

        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, 
            int layoutId) {

        // A null or empty array has no first view whose tag could be checked, so null comes back
        // at once.
        if (views == null || views.length == 0) {
                return null;
        }
        
        if (tagRequiredIds.get(layoutId) > 0) {
                if (views[0].getTag() == null) {
                    throw new RuntimeException("view must have a tag");
                }
        }

        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same result as an unknown tag.
        if (tag == null) {
            return 0;
        }

        Integer tmpVal = LayoutIds.layoutIds.get(tag);
        return tmpVal != null ? tmpVal : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // SparseArray.get yields null for any id except 0, which maps to "_all".
        String s = BrIdNames.brIdNames.get(id);
        return s;
    }

    public static class LayoutIds {
        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }

    public static class BrIdNames {
        public static final SparseArray<String> brIdNames = new SparseArray<String>(1);

        static {
            brIdNames.put(0, "_all");
        }
    }

}

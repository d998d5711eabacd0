// What the data binding compiler generates for this app (it is not in any served artifact):
// DataBindingUtil loads this class by name and asks it for every binding; it hands the lookups to
// the app's own mapper, which adds the mappers of its dependencies.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.lantevik.smartapp.DataBinderMapperImpl());
  }
}

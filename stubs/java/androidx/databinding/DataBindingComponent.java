// What the data binding compiler generates for this app (it is not in any served artifact): the
// component interface handed to every binding. The app declares no instance binding adapters, so
// it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}

// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime), which the registry doesn't
// serve: the component generated bindings take their binding adapters from (the app declares none).
package androidx.databinding;

public interface DataBindingComponent {
}

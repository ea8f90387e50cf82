// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime), which the registry doesn't
// serve: the base of generated bindings (the app has no binding layouts, so none is made).
package androidx.databinding;

public abstract class ViewDataBinding {
}

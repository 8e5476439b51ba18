// Stand-in: the old (android.databinding 1.x) data binding compiler generates this interface for
// the app (one getter per binding adapter class with instance methods); the app's adapters are all
// static, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}

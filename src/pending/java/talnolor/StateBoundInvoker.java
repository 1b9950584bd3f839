/*
 * On each invoke, reads the view model's current state value as an XmlDescriptor and asks the
 * component host's XmlContext to create a result from the handle and that value.
 */
package talnolor;

public final class StateBoundInvoker implements Factory {
   public final ComponentScope.Component component;
   public final Handle handle;
   public final StateViewModel viewModel;

   public StateBoundInvoker(Handle handle, ComponentScope.Component component, StateViewModel viewModel) {
      this.component = component;
      this.handle = handle;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke() {
      XmlContext context = this.component.getHost().xmlContext;
      // The value is read at call time, so each call sees the latest state; a value of another
      // type throws ClassCastException.
      XmlDescriptor value = (XmlDescriptor) this.viewModel.stateFlow.getValue();
      return context.create(this.handle, value);
   }
}

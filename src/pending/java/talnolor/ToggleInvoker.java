/*
 * Runs one of two actions chosen by mode on an untyped target. Mode 0 flips a Boolean held in a
 * MutableValue and returns UnitResult. Any other mode combines a GeneratedDescriptor with the
 * element descriptors from its lazy parameters.
 */
package talnolor;

import kotlin.Lazy;

public final class ToggleInvoker implements NoArgFunction {
    public final int mode;
    public final Object target;

    public ToggleInvoker(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                {
                    MutableValue flag = (MutableValue) this.target;
                    // A null value fails with a NullPointerException when it is unboxed for
                    // negation.
                    flag.setValue(!(Boolean) flag.getValue());
                    return UnitResult.INSTANCE;
                }
            default:
                {
                    GeneratedDescriptor descriptor = (GeneratedDescriptor) this.target;
                    return DescriptorUtils.combine(descriptor, (ElementDescriptor[]) ((Lazy) descriptor.lazyParameters).getValue());
                }
        }
    }
}

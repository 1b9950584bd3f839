/*
 * Groups the callback interfaces for a picker presenter: screen, slider and click callbacks, the
 * combined and full sets built from them, and static helpers that each fire one callback with a
 * fixed value. Every nested callback interface extends PresenterContract, so any implementation
 * must also provide showError.
 */
package talnolor;

public interface PresenterContract {

    /**
     * Joins the screen and slider callbacks without adding members of its own.
     */
    public interface CombinedCallbacks extends ScreenCallbacks, SliderCallbacks {

    }

    public interface ClickCallbacks extends PresenterContract {

        void onOpen();
        void onClose();
        void onTap();
        void onStateUpdate(ClickState input);

        public final class ClickDefaults {
            /**
             * Each helper here calls exactly one callback; onOpen, onTap and onClose take no
             * value.
             */
            public static void resetOpen(ClickCallbacks callbacks) {
                PickerValue none = PickerValue.NONE;
                callbacks.onOpen();
            }

            public static void resetTap(ClickCallbacks callbacks) {
                PickerValue none = PickerValue.NONE;
                callbacks.onTap();
            }

            public static void resetClose(ClickCallbacks callbacks) {
                PickerValue none = PickerValue.NONE;
                callbacks.onClose();
            }
        }
    }

    /**
     * Implementers need every screen, slider and click callback, plus onFinish and showError.
     */
    public interface FullCallbacks extends CombinedCallbacks, ClickCallbacks {

        void onFinish();
    }

    public interface ScreenCallbacks extends PresenterContract {

        void onStartChanged(PickerValue input);
        void onEndChanged(PickerValue input);
        void onOffsetChanged(PickerValue input);
        void onTimeChanged(PickerValue input);
        void onReset();
        void onItemSelected(SelectableItem input);
        void onDataLoaded(LoadedData input);
        void onResult(PickerResult<DatePickerState> input);

        public final class ScreensDefaults {
            /**
             * Sends ZERO only through onTimeChanged; start, end and offset are not called.
             */
            public static void applyScreensDefaults(ScreenCallbacks callbacks) {
                callbacks.onTimeChanged(PickerValue.ZERO);
            }
        }
    }

    public interface SliderCallbacks extends PresenterContract {

        void onMinChanged(PickerValue input);
        void onMaxChanged(PickerValue input);
        /**
         * Takes two plain ints, unlike the PickerValue setters around it.
         */
        void onRangeChanged(int input1, int input2);
        void onValueChanged(PickerValue input);
        void onStepChanged(int input);
        void onStyleChanged(SliderStyle input);

        public final class SliderDefaults {
            /**
             * Each helper sends ZERO to one of min, max or value; range, step and style have no
             * helper.
             */
            public static void resetMin(SliderCallbacks callbacks) {
                callbacks.onMinChanged(PickerValue.ZERO);
            }

            public static void resetMax(SliderCallbacks callbacks) {
                callbacks.onMaxChanged(PickerValue.ZERO);
            }

            public static void resetValue(SliderCallbacks callbacks) {
                callbacks.onValueChanged(PickerValue.ZERO);
            }
        }
    }

    /**
     * Every nested callback interface inherits this method.
     */
    void showError(String input);
}

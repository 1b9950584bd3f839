package talnolor;

/**
 * A null or non-Boolean argument throws; otherwise it returns Unit.
 */
public final class NoOpBooleanConsumer implements OneArgLambda {
   @Override
   public final Object invoke(Object value) {
      ((Boolean) value).booleanValue();
      return Unit.INSTANCE;
   }
}

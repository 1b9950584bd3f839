/*
 * Creates a new ServiceWrapper around the same source on each call.
 */
package talnolor

class ServiceFactoryLambda(val source: ServiceSource) : () -> ServiceWrapper {

    override fun invoke(): ServiceWrapper {
        return ServiceWrapper(source)
    }
}

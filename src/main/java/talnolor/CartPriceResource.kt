package talnolor

import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/** The backend's price of a cart, with its vouchers. */
@Serializable
@Resource("/index.php/mobileService/cartPrice")
class CartPriceResource

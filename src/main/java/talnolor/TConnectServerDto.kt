/*
 * Describes one connect server: its id, label and logo, the URIs used for auth, completion,
 * registration and personal-data flows, and the parameter names for the code and errors.
 * kotlinx.serialization maps the snake_case names, and two fields also carry Gson names.
 */
package talnolor

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from input. registrationDoneUri is nullable but has no
 * default, so kotlinx still needs it present.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.manifest.dto.TConnectServerDto")
data class TConnectServerDto (
    val id: String,
    @SerialName("auth_uri")
    val authUri: String,
    @SerialName("done_uri")
    val doneUri: String,
    @SerialName("registration_done_uri")
    val registrationDoneUri: String?,
    @SerialName("request_code_parameter")
    val requestCodeParameter: String,
    @SerialName("request_error_parameter")
    val requestErrorParameter: String,
    @SerialName("request_error_description_parameter") @SerializedName("request_error_description_parameter")
    val requestErrorParameterDescription: String,
    val label: String,
    @SerialName("logo_resource_identifier")
    val logoResourceIdentifier: String? = null,
    @SerialName("personal_data_uri")
    val personalDataUri: String? = null,

    @SerialName("personal_data_done_uri")
    val personalDataDoneUri: String? = null,
    @SerialName("personal_data_cancel_uri")
    val personalDataCancelUri: String? = null,

    @SerialName("has_pkce") @SerializedName("has_pkce")
    val hasPKCE: Boolean = false,
    @SerialName("use_browser")
    val useBrowser: Boolean = false,
)

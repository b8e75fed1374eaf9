/*
 * Holds the parsed login reply under result.data: the customer id plus a JWT and a refresh token.
 */
package com.fy.userside.model

import core.library.com.http.BaseModel

class LoginModel : BaseModel() {
    var result: LoginResult? = null

    class LoginResult {
        var data: LoginData? = null
    }

    class LoginData {
        var customerId: String? = null
        var jwtToken: String? = null
        var refreshToken: String? = null
    }
}

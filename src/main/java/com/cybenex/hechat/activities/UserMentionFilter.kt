package com.cybenex.hechat.activities

import com.cybenex.base.model.UserData
import com.cybenex.socialfeed.tokenization.QueryToken
import com.cybenex.util.Utilities
import java.util.Locale

internal class UserMentionFilter(val token: QueryToken?) : (UserData) -> Boolean {
    //matches users whose name contains the token text without its leading character
    override fun invoke(userData: UserData) = Utilities.getUserName(userData.firstName, userData.lastName).toLowerCase(Locale.getDefault()).contains(
            token!!.tokenString.substring(1, token.tokenString.length).toLowerCase(Locale.getDefault()), false)
}

/*
 * Declares a view model that adds no members to InteractionDetailsViewModel.
 */
package chat.attachments

import android.app.Application
import app.interaction2.InteractionDetailsViewModel

class ChatMediaViewModel(application: Application) : InteractionDetailsViewModel(application) {
}

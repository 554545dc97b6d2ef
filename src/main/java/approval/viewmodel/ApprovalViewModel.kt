/*
 * Declares an approval ViewModel that adds nothing to InteractionDetailsViewModel.
 */
package approval.viewmodel

import android.app.Application
import app.interaction2.InteractionDetailsViewModel

class ApprovalViewModel(application: Application):
    InteractionDetailsViewModel(application) {
}

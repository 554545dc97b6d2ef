/*
 * Adds nothing to InteractionDetailsViewModel and only gives that view model this type.
 */
package app.documents

import android.app.Application
import app.interaction2.InteractionDetailsViewModel

class ApplicationViewModel(application: Application) : InteractionDetailsViewModel(application)

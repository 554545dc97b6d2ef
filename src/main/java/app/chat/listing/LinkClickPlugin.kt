/*
 * Configures Markwon so chat links render without underline, in the title color, and a tap on one
 * is routed by kind. Links keep LinkSpan but use the configuration's link resolver, and
 * strikethrough nodes get an extra StrikethroughSpan. The resolver tries mailto addresses, phone
 * numbers, tel: links, web URLs and then a positive integer read as a user id, in that order. It
 * stops at the first mail or phone match.
 */
package app.chat.listing

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import app.helpers.AppHelper
import app.helpers.InputValidator
import app.resources3.ColorIds
import app.resources3.HubUtils
import com.cybenex.hechat.activities.ChatNewActivity
import com.cybenex.util.Utilities
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.core.spans.LinkSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.CoreProps
import io.noties.markwon.RenderProps
import org.commonmark.node.Link
import org.commonmark.ext.gfm.strikethrough.Strikethrough
import text.TextPatterns

class LinkClickPlugin(private val context: Context) : AbstractMarkwonPlugin() {

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        builder
            .setFactory(Link::class.java) { configuration: MarkwonConfiguration, props: RenderProps ->
                LinkSpan(configuration.theme(), CoreProps.LINK_DESTINATION.require(props), configuration.linkResolver())
            }
            .appendFactory(Strikethrough::class.java) { configuration: MarkwonConfiguration, props: RenderProps ->
                StrikethroughSpan()
            }
    }

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.linkResolver { view: View, link: String ->
            try {
                if (!TextUtils.isEmpty(link)) {

                    // Both matchers are built from the original link, so they still see a mailto:
                    // prefix even after linkText is stripped below.
                    val urlMatcher = TextPatterns.urlMatcher(link)
                    val phoneMatcher = TextPatterns.phoneMatcher(link)
                    var linkText = link

                    if (link.startsWith("mailto:")) {
                        // The regex removes every occurrence of mailto:, not only the leading one.
                        // If the rest is not a valid email, the stripped text goes on to the
                        // checks below.
                        linkText = Regex("mailto:").replace(link, "")
                        val emailMatcher = TextPatterns.emailMatcher(linkText)
                        if (emailMatcher.matches()) {
                            AppHelper.sendEmail(view.context, linkText)
                            return@linkResolver
                        }
                    }

                    // A tel: link always dials: either the phone pattern matches and the prefix is
                    // stripped here, or it fails and the next branch strips and dials.
                    if (phoneMatcher.matches()) {
                        if (linkText.startsWith("tel:")) {
                            linkText = Regex("tel:").replace(linkText, "")
                        }
                        AppHelper.dialPhone(view.context, linkText)
                        return@linkResolver
                    } else if (linkText.startsWith("tel:")) {
                        val phone = Regex("tel:").replace(linkText, "")
                        AppHelper.dialPhone(view.context, phone)
                        return@linkResolver
                    }

                    if (urlMatcher.matches()) {
                        if (!InputValidator.isEmail(linkText)) {
                            // Google Meet links go to the activity. The cast requires context to
                            // be a ChatNewActivity; otherwise the ClassCastException is logged by
                            // the outer catch.
                            if ((Uri.parse(linkText)).host == "meet.google.com") {
                                (context as ChatNewActivity).openMeetLink(linkText)
                            } else {
                                HubUtils.openUrl(view.context, linkText, null, false, false)
                            }
                        } else {
                            AppHelper.sendEmail(view.context, linkText)
                        }
                    }
                    // This also runs after a URL was opened; non-numeric text only logs a
                    // NumberFormatException. Example: a link of 42 that no earlier branch took
                    // opens the details of user 42, while 0 or -5 do nothing.
                    try {
                        val uid = linkText.toInt()
                        if (uid > 0) {
                            AppHelper.openUserDetails(context, uid, false)
                        }
                    } catch (e: NumberFormatException) {
                        Utilities.Log(e)
                    }
                }
            } catch (e: Exception) {
                Utilities.Log(e)
            }
        }
    }

    override fun configureTheme(builder: MarkwonTheme.Builder) {
        // The link color is read from resources once, when the theme is built.
        builder.isLinkUnderlined(false)
            .linkColor(context.resources.getColor(ColorIds.title_color))
    }
}

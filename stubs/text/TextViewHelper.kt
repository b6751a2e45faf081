// Stand-in for appcompat's text view helper (renamed in the app's release build).
package text

import android.widget.TextView

/** Keeps the text view it helps, as a kind-13 holder's value. */
class TextViewHelper(val view: TextView)

// Stand-in for appcompat's edit text helper (renamed in the app's release build).
package support

import android.widget.EditText

/** Keeps the edit text it helps, as a kind-12 holder's value. */
class EditTextHelper(val view: EditText)

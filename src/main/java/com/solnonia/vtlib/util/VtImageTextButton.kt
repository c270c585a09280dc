package com.solnonia.vtlib.util

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * A button showing an icon above or beside its text (the layout's icon and text attributes).
 */
class VtImageTextButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs)

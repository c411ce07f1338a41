// Stand-in for the htmltextview library's image getter: loads each image with Picasso, shown once loaded.
package org.sufficientlysecure.htmltextview

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class a_2(private val textView: TextView) : Html.ImageGetter {
    // Picasso holds its targets weakly.
    private val targets = ArrayList<Target>()

    override fun getDrawable(source: String): Drawable {
        val drawable = LevelListDrawable()
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                drawable.addLevel(0, 0, BitmapDrawable(textView.resources, bitmap))
                drawable.setBounds(0, 0, bitmap.width, bitmap.height)
                textView.text = textView.text
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) = Unit

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit
        }
        targets.add(target)
        Picasso.get().load(source).into(target)
        return drawable
    }
}

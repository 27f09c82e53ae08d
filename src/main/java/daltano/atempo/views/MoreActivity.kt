/*
 * Shows the activity_more layout; its back button finishes the activity, returning to the screen
 * beneath it.
 */
package daltano.atempo.views

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import daltano.atempo.R
import kotlinx.android.synthetic.main.activity_more.*

class MoreActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)
        back.setOnClickListener { finish() }
    }
}

/*
 * Lets the user pick one of their saved day templates and returns it to the caller. Templates are
 * read from users/<uid>/templates. The listener stays attached until the screen is destroyed, so
 * each change clears and refills the adapter. A tap puts the template's data under "table",
 * passes back the PAGE extra, and finishes with RESULT_OK.
 */
package info.zalsaro.fpc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import info.zalsaro.fpc.adapters.TemplatesAdapter
import info.zalsaro.fpc.models.FireDayTable

class ChooseTemplateActivity : AppCompatActivity() {
    var adapter: TemplatesAdapter ?= null
    var templatesRef: DatabaseReference? = null
    var templatesListener: ValueEventListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing PAGE extra defaults to -1, and the value is returned unchanged with the chosen
        // template.
        val PAGE = intent.getIntExtra("PAGE", -1)
        setContentView(R.layout.activity_choose_template)
        val listView = findViewById<ListView>(R.id.templates)
        adapter = TemplatesAdapter(applicationContext, 0)

        listView.adapter = adapter
        try{
            FirebaseDatabase.getInstance().setPersistenceEnabled(true)}catch (e: Exception){
            Log.e("Set persistence", "already called")
        }
        listView.setOnItemClickListener({_, _, position, _ ->
            val intent = Intent()
            intent.putExtra("table", adapter!!.getItem(position)!!.data)
            intent.putExtra("PAGE", PAGE)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })

        // The user id from Utils.getUID must be non-null, or the assertion throws here.
        templatesRef = FirebaseDatabase.getInstance().getReference("users").child(Utils.getUID(applicationContext)!!)
                .child("templates")
        templatesListener = templatesRef!!.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        adapter!!.clear()
                        for (item in dataSnapshot.children) {
                            adapter!!.add(item.getValue(FireDayTable::class.java))
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        Utils.showToast(applicationContext, databaseError.message)
                    }
                })
    }

    override fun onDestroy() {
        templatesRef?.removeEventListener(templatesListener!!)
        super.onDestroy()
    }

}

/*
 * Shows a pager of day tables, titles the screen with the date of the visible page, and runs
 * Google sign-in into Firebase as well as saving and loading templates. DayTableAdapter supplies
 * the pages and their dates, and onResume builds a new adapter when the stored date is no longer
 * today's. A template picked in ChooseTemplateActivity returns through onActivityResult as JSON
 * plus a page index, and the following onResume applies it to that page's fragment. The options
 * menu depends on whether a UID is stored, and it is prepared again after a Firebase sign-in
 * succeeds.
 */
package info.zalsaro.fpc

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase

import info.zalsaro.fpc.adapters.DayTableAdapter
import info.zalsaro.fpc.models.DayTable

import java.text.SimpleDateFormat
import java.util.Calendar

class MainActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built on the first tap of the sign-in item and reused after that; signIn needs it to be
     * non-null.
     */
    var mGoogleApiClient: GoogleApiClient? = null
    var menu: Menu? = null
    /**
     * Set by a template result in onActivityResult and read by onResume only when page is not -1.
     */
    var tableFromTemplate: DayTable? = null
    /**
     * -1 means no template is pending, and any other value is the pager index that gets
     * tableFromTemplate. onPause resets it to -1, and a template result sets it before the next
     * onResume runs.
     */
    var page = -1

    override fun onConnectionFailed(result: ConnectionResult) {
        throw UnsupportedOperationException("not implemented")
    }

    private val RC_SIGN_IN = 612
    val CODE_TEMPLATES = 777

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val pager = findViewById<ViewPager>(R.id.table_pager)
        pager.offscreenPageLimit = 1
        val adapter = DayTableAdapter(supportFragmentManager)
        pager.adapter = adapter
        // Opens on the item 8 from the end, with no animation: with 100 items the pager starts at
        // index 92.
        pager.setCurrentItem(pager.adapter!!.count - 8, false)

        val dateFormat = SimpleDateFormat("EEE dd MMM")
        // The title is set here for the start index because the listener below is added afterwards
        // and only reacts to later page changes.
        setTitle(dateFormat.format(adapter.getDate(adapter.count - 8)))
        pager.addOnPageChangeListener(@SuppressLint("SimpleDateFormat")
        object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setTitle(dateFormat.format((pager.adapter as DayTableAdapter).getDate(position)))
            }
        })
        // Firebase accepts setPersistenceEnabled only before the database is first used and throws
        // after that, for example when this activity is created again in the same process; the
        // catch just logs it.
        try {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true)
        } catch (e: Exception) {
            Log.e("Set persistence", "already called")
        }

    }

    override fun onStart() {
        super.onStart()
    }

    private fun signIn() {
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient)
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun onResume() {
        super.onResume()
        val pager = findViewById<ViewPager>(R.id.table_pager)
        val storedDate = Utils.getCurrentDate(applicationContext)
        // The stored date is compared as a string with today's; on a new day a fresh adapter
        // replaces the old one so its pages are built again.
        if (storedDate != Utils.dateStr(Utils.today().time)) {
            val adapter = DayTableAdapter(supportFragmentManager)
            pager.adapter = adapter
        }
        if (page == -1) {
            pager.setCurrentItem(pager.adapter!!.count - 8, false)
        } else {
            pager.setCurrentItem(page, false)
            ((pager.adapter as DayTableAdapter).getRegisteredFragment(page) as DayTableFragment).applyTemplate(tableFromTemplate!!)
        }
        // Saved so that the next onResume can tell whether the day has changed.
        Utils.setCurrentDate(applicationContext, Utils.today().time)

    }

    override fun onPause() {
        super.onPause()

        page = -1
        Utils.setCurrentDate(applicationContext, Calendar.getInstance().time)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when {
            // Branches are tested from top to bottom, so a successful sign-in is handled before
            // the failure branch below it, and a template result that is not RESULT_OK falls
            // through to else.
            resultCode == android.app.Activity.RESULT_OK && requestCode == DayTableController.REQUEST_CODE -> {

            }
            resultCode == android.app.Activity.RESULT_OK && requestCode == RC_SIGN_IN -> {
                val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                // Only a successful sign-in result continues to Firebase; an unsuccessful one
                // returned with RESULT_OK does nothing.
                if (result!!.isSuccess) {
                    // Google Sign In was successful, authenticate with Firebase
                    val account = result.signInAccount
                    firebaseAuthWithGoogle(account!!)
                }
            }
            requestCode == RC_SIGN_IN && resultCode != android.app.Activity.RESULT_OK -> {
                Utils.showToast(applicationContext, "Something went wrong")
            }
            resultCode == android.app.Activity.RESULT_OK && requestCode == CODE_TEMPLATES -> {
                // "table" carries the DayTable as JSON. "PAGE" returns the index sent out from
                // R.id.templates, and its default of -1 makes onResume skip the template.
                val json = data!!.getStringExtra("table")
                tableFromTemplate = DayTable.fromJson(json)
                page = data.getIntExtra("PAGE", -1)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared each time it is prepared so that the signin menu and main_menu never
        // pile up in it.
        menu?.clear()
        this.menu = menu
        if(Utils.getUID(applicationContext) == null) {
            menuInflater.inflate(R.menu.signin, menu)
        } else {
            menuInflater.inflate(R.menu.main_menu, menu)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.history -> {
                val intent = Intent(applicationContext, HistoryActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.save_as -> {
                val pager = findViewById<ViewPager>(R.id.table_pager)
                val adapter = pager.adapter as DayTableAdapter
                // The fragment of the visible page supplies the model that the dialog stores as a
                // template.
                val fragment = adapter.getRegisteredFragment(pager.currentItem) as DayTableFragment
                SaveAsDialogFragment.getInstance(fragment.dayTableModel!!).show(supportFragmentManager, "create template")
                return true
            }
            R.id.signin -> {
                // An ID token is requested because firebaseAuthWithGoogle builds the Firebase
                // credential from account.idToken.
                val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build()
                if (mGoogleApiClient == null) {
                    // enableAutoManage ties the client's connection to this activity's lifecycle,
                    // with this activity as the failure listener.
                    mGoogleApiClient = GoogleApiClient.Builder(this)
                            .enableAutoManage(this, this)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                            .build()
                }
                signIn()
                // The saved menu is prepared again right away; the sign-in result comes later, and
                // the menu changes after invalidateOptionsMenu in firebaseAuthWithGoogle.
                onPrepareOptionsMenu(menu)

                return true
            }
            R.id.templates -> {
                val intent = Intent(applicationContext, ChooseTemplateActivity::class.java)
                val pager = findViewById<ViewPager>(R.id.table_pager)
                // The current index goes out with the request so that the result can say which
                // page receives the template.
                intent.putExtra("PAGE", pager.currentItem)
                startActivityForResult(intent, CODE_TEMPLATES)
                return true
            }
        }

        return false
    }

    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        val mAuth = FirebaseAuth.getInstance()
        // Only the Google ID token is used to build the credential; the access token argument is
        // null.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, object : OnCompleteListener<AuthResult> {
                    override fun onComplete(task: Task<AuthResult>) {
                        Log.d("signin", "signInWithCredential:onComplete:" + task.isSuccessful)

                        // If sign in fails, display a message to the user.
                        if (!task.isSuccessful) {
                            Log.w("signin", "signInWithCredential", task.exception)
                            Toast.makeText(this@MainActivity.applicationContext, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@MainActivity.applicationContext, "Вход выполнен", Toast.LENGTH_SHORT).show()
                            // The Firebase user id is stored through Utils.setToken, then
                            // invalidateOptionsMenu makes onPrepareOptionsMenu run again and
                            // choose the menu from Utils.getUID.
                            Utils.setToken(this@MainActivity.applicationContext, mAuth.currentUser!!.uid)
                            invalidateOptionsMenu()
                        }
                    }
                })
    }

    override fun onStop() {
        super.onStop()
    }
}

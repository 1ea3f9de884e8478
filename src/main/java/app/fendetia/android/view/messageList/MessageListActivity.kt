/*
 * Shows the stored push messages in a list, where the user can open or delete each one. onCreate
 * binds the view model, watches its finish event, creates the PushMessageStorage and then calls
 * reload. reload reads the list from storage and builds a fresh adapter. Tapping a message returns
 * its landing URL to the caller and closes the screen. Deleting a message asks for confirmation,
 * removes it through the same storage and reloads the list.
 */
package app.fendetia.android.view.messageList

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ListView
import androidx.lifecycle.Observer
import app.fendetia.android.R
import app.fendetia.android.base.BaseActivity
import app.fendetia.android.databinding.MessageListActivityBinding
import app.fendetia.android.lib.pushStroage.PushMessageStorage
import app.fendetia.android.utils.Alert.AlertUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class MessageListActivity : BaseActivity<MessageListActivityBinding, MessageListViewModel>() {

    lateinit var button: Button
    /**
     * Created in setUpStorage. reload and the delete callback each open it with conn and close it
     * with disconnect around a single operation.
     */
    lateinit var storage: PushMessageStorage

    override fun getLayoutResourceId(): Int {
        return R.layout.message_list_activity
    }

    override val viewModel: MessageListViewModel by viewModel()

    /**
     * Binds the view model and lifecycle owner to the layout
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewDataBinding.viewModel = viewModel
        viewDataBinding.lifecycleOwner = this
        setUpObservers()
        // Must run before setUpViews, because reload reads the lateinit storage and would throw if
        // it were still unset.
        setUpStorage()
        setUpViews()
    }

    private fun setUpViews() {
        initBinding()
        setListView()
    }

    private fun setUpObservers() {
        // Any emitted value, true or false, finishes the activity, because the value itself is
        // ignored.
        viewModel.finishActivityEvent.observe(this, object : Observer<Boolean> {

            override fun onChanged(b: Boolean?) {
                finish()
            }
        })
    }

    private fun setUpStorage() {
        storage = PushMessageStorage(this)
    }

    private fun setListView() {
        reload()
    }

    /**
     * Called at start-up and after every delete. Each call replaces the adapter with a new one
     * instead of updating the existing one.
     */
    fun reload(){
        val listView = findViewById<ListView>(R.id.listView)

        storage.conn()
        var messageList = storage.getList()
        storage.disconnect()

        //message list 유무에 따른 화면처리
        viewModel.hasData = !messageList.isEmpty()
        // hasData is a plain field that the layout cannot observe, so the binding must be told to
        // re-evaluate its expressions.
        viewDataBinding.invalidateAll()

        listView.adapter = PushMessageAdapter(this, R.layout.item_message, messageList, object : PushMessageAdapter.OnChangeListener{
                override fun onChange(listPosition: Int) {
                }

                override fun onClick(landingUrl:String) {
                    var intent = Intent()
                    intent.putExtra("url", landingUrl)
                    // The caller receives result code 1 with the landing URL under the "url"
                    // extra. Finishing right after hands control back to it.
                    setResult(1, intent)
                    finish()
                }

                override fun onRemove(messageId: Int) {
                    // The prompt asks whether to delete the message and warns that it cannot be
                    // recovered. Only the first listener removes it.
                    AlertUtils.showConfirm(this@MessageListActivity,"메시지를 삭제하시겠습니까? 복구가 불가능합니다.",object:DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            storage.conn()
                            storage.removeMessage(messageId)
                            storage.disconnect()

                            // Reading storage again drops the removed message from the list and
                            // sets hasData to false if the list is now empty.
                            reload()
                        }

                    },object:DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // cancelled: keep the message
                        }
                    })
                }
            }
        )
    }

    private fun initBinding() {
    }
}

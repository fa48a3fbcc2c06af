/*
 * Lets the signed-in user edit avatar, nickname, gender and occupation, and writes them back as a
 * JSON profile string on the user record. A picked image goes through PickImageContract, then a
 * square UCrop crop into a fresh temp file; onActivityResult may recompress it and stores its path
 * in localAvatarPath. Edits live in nickname, gender, occupation and localAvatarPath, the get*
 * methods fall back to the account's stored profile for untouched fields, and the update*View
 * methods render what those getters return. Saving from the menu uploads the local avatar first
 * when needed, caching its URL per path, then saveProfile merges the values into the existing
 * profile JSON and closes the screen on success.
 */
package com.jallarix.ui.activity.account

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import app.config2.StoragePaths
import app.dict.lookup.TextInputDialog
import app.translation.showStyledDialog
import app.utils2.DateFormats
import cn.leancloud.LCACL
import cn.leancloud.LCFile
import cn.leancloud.LCObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.medivh.libjepgturbo.jepgcompress.CompressCore
import com.jallarix.common.R
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import com.jallarix.model.UserGender
import com.jallarix.model.UserOccupation
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import app.toast.view.ToastFactory as ToastUtils
import com.yalantis.ucrop.UCrop
import databinding.ActivityUserProfileEditBinding
import org.json.JSONObject
import java.io.File
import java.util.TimeZone

class UserProfileEditActivity : BaseActivity() {
    private val binding: ActivityUserProfileEditBinding by lazy { ActivityUserProfileEditBinding.inflate(layoutInflater) }
    /**
     * Kept as a Lazy object so the account is fetched from AccountManager on first access and the
     * same instance is reused afterwards; account delegates to it.
     */
    private val accountLazy = lazy { AccountManager.getAccount() }
    private val account: Account? by accountLazy
    /**
     * Target file for the next crop result, named tempDir + "/a" + current millis + ".jpg";
     * resetAvatarFile swaps it for a new one before each crop.
     */
    private var avatarFile = File(StoragePaths.tempDir + "/a" + System.currentTimeMillis() + ".jpg")
    // Crop files used before the current avatarFile, removed when the screen is destroyed
    private val earlierAvatarFiles: MutableList<File> = mutableListOf()
    // Local avatar path -> uploaded file URL, so a second save does not upload again
    private val uploadedAvatarUrls: HashMap<String, String> = HashMap()
    /**
     * Path of the avatar cropped in this session; when set it takes priority over the profile's
     * avatar both for display and for saving.
     */
    private var localAvatarPath: String? = null
    private var pickImageLauncher: ActivityResultLauncher<Void?>? = null
    /**
     * Edited values; null means untouched, and the getters then fall back to the stored profile.
     */
    private var nickname: String? = null
    @UserGender
    private var gender: String? = null
    @UserOccupation
    private var occupation: String? = null
    /**
     * Millis of the last accepted save tap; starting at 0 lets the first tap pass the debounce.
     */
    private var lastSaveTime: Long = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "编辑资料"
        val me = account
        // Without an account there is nothing to edit, so the screen closes before any launcher or
        // listener is set up.
        if (me == null) {
            finish()
            return
        }
        // Registered in onCreate because androidx requires launchers to be registered before the
        // activity is started; a null Uri from a cancelled pick is ignored.
        pickImageLauncher = registerForActivityResult(PickImageContract(), ActivityResultCallback { imageUri: Uri? ->
            if (imageUri != null) {
                // A new target file per crop keeps an earlier result, which may already be
                // uploaded and cached by path, from being overwritten; the crop is square, capped
                // at 800x800, and its result arrives in onActivityResult.
                resetAvatarFile()
                UCrop.of(imageUri, Uri.fromFile(avatarFile))
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(800, 800)
                    .start(this)
            }
        })
        binding.ivAvatar.setOnClickListener(View.OnClickListener { view: View? ->
            pickImageLauncher?.launch(null)
        })
        // The dialog starts from the current value; confirming even empty text sets nickname to
        // "", which unlike null blocks the profile fallback in getNickname and makes saveProfile
        // drop the Nickname key.
        binding.itemNickname.setOnClickListener(View.OnClickListener { v: View? ->
            TextInputDialog(
                this, "设置昵称", getNickname() ?: "",
                "", InputType.TYPE_CLASS_TEXT,
                object : TextInputDialog.Callback2 {
                    override fun onTextConfirmed(text: String) {
                        nickname = text
                        updateNicknameView()
                    }
                }).show()
        })
        binding.itemGender.setOnClickListener(View.OnClickListener { view: View? ->
            val genderNames = arrayOf<CharSequence>("女士", "绅士")
            val genderValues = arrayOf("Lady", "Gentleman")
            val currentGender = getGender()
            // Preselection: blank gives -1 (nothing checked), "Lady" gives 0, any other value
            // gives 1, e.g. "Gentleman" -> 1.
            val sel: Int = if (currentGender.isNullOrBlank()) {
                -1
            } else if (currentGender == "Lady") {
                0
            } else {
                1
            }
            MaterialAlertDialogBuilder(this)
                .setTitle("选择性别")
                .setSingleChoiceItems(genderNames, sel, DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    when (which) {
                        0 -> {
                            gender = genderValues[0]
                            updateGenderView()
                        }
                        1 -> {
                            gender = genderValues[1]
                            updateGenderView()
                        }
                    }
                    dialog.dismiss()
                })
                .showStyledDialog()
        })
        binding.itemOccupation.setOnClickListener(View.OnClickListener { view: View? ->
            val occupationValues = arrayOf(
                "Student", "Teacher",
                "Employer", "Employee",
                "Officer", "Freelancer",
                "Others"
            )
            val occupationNames = arrayOf<CharSequence>(
                "学生", "教师", "老板",
                "打工人", "公务员", "自由职业",
                "其他"
            )
            val currentOccupation = getOccupation()
            val sel: Int = if (currentOccupation.isNullOrBlank()) {
                -1
            } else {
                // indexOf returns -1 for a value not in the list, so an unknown stored occupation
                // shows nothing checked.
                occupationValues.indexOf(currentOccupation)
            }
            MaterialAlertDialogBuilder(this)
                .setTitle("选择职业")
                .setSingleChoiceItems(occupationNames, sel, DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    if (which >= 0) {
                        occupation = occupationValues[which]
                        updateOccupationView()
                    }
                    dialog.dismiss()
                })
                .showStyledDialog()
        })
        // First render shows the stored profile, since no field has been edited yet.
        refreshProfileViews()
    }

    /**
     * Moves the current target into earlierAvatarFiles so onDestroy can still delete it, then
     * picks a new timestamped path.
     */
    private fun resetAvatarFile() {
        earlierAvatarFiles.add(avatarFile)
        avatarFile = File(StoragePaths.tempDir + "/a" + System.currentTimeMillis() + ".jpg")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without an Intent neither the crop result nor the error toast is handled.
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            val resultUri = UCrop.getOutput(data)
            val imagePath = if (resultUri == null) null else resultUri.path
            val imageFile = File(if (imagePath == null) "" else imagePath)
            // A crop is accepted only if the output path is non-blank and the file exists and is
            // non-empty.
            if (!imagePath.isNullOrBlank() &&
                imageFile.exists() && imageFile.length() > 0
            ) {
                // Crops above 50 KB are recompressed in place
                if (imageFile.length() > 50 * 1024) {
                    // The file is decoded to a bitmap before being deleted so saveBitmap can write
                    // it back to the same path; localAvatarPath and the view change only when
                    // saveBitmap returns "1".
                    val avatarBitmap = BitmapFactory.decodeFile(imagePath)
                    if (avatarBitmap != null) {
                        imageFile.delete()
                        if (CompressCore.saveBitmap(
                                avatarBitmap, 60, imagePath, true
                            ) == "1"
                        ) {
                            localAvatarPath = imagePath
                            updateAvatarView()
                        }
                    }
                } else {
                    // Small crops are used as they are, e.g. a 40 KB file is shown and saved
                    // without recompression.
                    localAvatarPath = imageFile.absolutePath
                    updateAvatarView()
                }
            }
        } else if (resultCode == 96) {
            val cropError = UCrop.getError(data)
            ToastUtils
                .makeText(this, "照片裁剪失败: " + (if (cropError == null) null else cropError.message))
                .show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // The inflated menu holds action_save, which onOptionsItemSelected handles.
            menuInflater.inflate(R.menu.menu_edit_user_profile, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // This deletes the current avatarFile and every earlier crop file.
        super.onDestroy()
        // Runs after super.onDestroy; the exists checks skip target files that no crop ever wrote.
        if (avatarFile.exists()) {
            avatarFile.delete()
        }
        for (earlierFile in earlierAvatarFiles) {
            if (earlierFile.exists()) {
                earlierFile.delete()
            }
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            val now = System.currentTimeMillis()
            // Ignore repeated save taps within two seconds
            if (now - lastSaveTime > 2000) {
                lastSaveTime = now
                // Only used when there is no new crop, to keep the stored avatar URL.
                val profile = account?.getUserProfile()
                if (!localAvatarPath.isNullOrBlank()) {
                    // A path uploaded on an earlier tap, for example when the profile save then
                    // failed, is reused so only the profile is saved again.
                    val cachedAvatarUrl = uploadedAvatarUrls[localAvatarPath]
                    if (!cachedAvatarUrl.isNullOrBlank()) {
                        saveProfile(cachedAvatarUrl)
                    } else {
                        // The loading state spans upload and profile save; onError dismisses it,
                        // and on success saveProfile takes over.
                        showLoading("")
                        // Copied to a local val so onNext caches the URL under the path that was
                        // actually uploaded, even if localAvatarPath changes meanwhile.
                        val requestKey = localAvatarPath as String
                        val avatarLcFile = LCFile.withFile(
                            File(requestKey).getName(), File(requestKey)
                        )
                        // The file is readable by everyone and writable only by the current user's
                        // objectId; with a blank id no user gets write access.
                        val acl = LCACL()
                        acl.setPublicReadAccess(true)
                        acl.setPublicWriteAccess(false)
                        val ownerId = account?.objectId
                        if (!ownerId.isNullOrBlank()) {
                            acl.setWriteAccess(ownerId, true)
                        }
                        avatarLcFile.setACL(acl)
                        avatarLcFile.saveInBackground().subscribe(object : Observer<LCFile> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(file: LCFile) {
                                // Caches the trimmed URL under the uploaded path before saving the
                                // profile with it.
                                uploadedAvatarUrls[requestKey] =
                                    file.getUrl().trim()
                                saveProfile(file.getUrl().trim())
                            }

                            override fun onError(e: Throwable) {
                                dismissLoading()
                                ToastUtils
                                    .makeText(this@UserProfileEditActivity, "头像上传失败")
                                    .show()
                            }

                            override fun onComplete() {
                            }
                        })
                    }
                } else {
                    // No new crop: the stored avatar URL is written back, or the Avatar key is
                    // removed when there is no profile.
                    saveProfile(if (profile == null) null else profile.avatar)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the system picker for any image type and returns the chosen Uri, or null when the pick
     * is cancelled or carries no data Uri.
     */
    private inner class PickImageContract : ActivityResultContract<Void?, Uri?>() {
        override fun createIntent(context: Context, input: Void?): Intent {
            return Intent(Intent.ACTION_PICK).setType("image/*")
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                return intent.getData()
            }
            return null
        }
    }

    private fun refreshProfileViews() {
        updateAvatarView()
        updateNicknameView()
        updateGenderView()
        updateOccupationView()
    }

    /**
     * Priority is the local crop, then the stored avatar URL; with neither, only tvSetAvatar is
     * shown.
     */
    private fun updateAvatarView() {
        val currentAccount = account
        val profile = if (currentAccount == null) null else currentAccount.getUserProfile()
        if (!localAvatarPath.isNullOrBlank()) {
            binding.tvSetAvatar.setVisibility(View.GONE)
            // Memory and disk caches are skipped for the local file so Glide reads it fresh from
            // disk instead of from a cache keyed by path.
            Glide.with(this)
                .asBitmap()
                .load(localAvatarPath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .circleCrop()
                .into(binding.ivAvatar)
        } else if (profile != null && !profile.avatar.isNullOrBlank()) {
            binding.tvSetAvatar.setVisibility(View.GONE)
            Glide.with(this)
                .load(if (profile == null) null else profile.avatar)
                .circleCrop()
                .into(binding.ivAvatar)
        } else {
            binding.tvSetAvatar.setVisibility(View.VISIBLE)
        }
    }

    private fun updateNicknameView() {
        binding.itemNickname.setValue(getNickname())
    }

    private fun getNickname(): String? {
        // Any non-null nickname wins, even an empty one; only null falls back to the stored
        // profile.
        return if (nickname != null) nickname else account?.getUserProfile()?.nickname
    }

    @UserGender
    private fun getGender(): String? {
        // Unlike getNickname, a blank edited value falls back to the stored gender, and a blank
        // stored value becomes null.
        if (!gender.isNullOrBlank()) {
            return gender
        }
        val profile = account?.getUserProfile()
        return if (profile != null && !profile.gender.isNullOrBlank()) profile.gender else null
    }

    private fun updateGenderView() {
        val genderText = getGender()
        val displayGender: String? = if (genderText.isNullOrBlank()) {
            null
        } else {
            // UserGender.getName maps the stored value to the shown text; a blank value clears the
            // item.
            UserGender.getName(genderText)
        }
        binding.itemGender.setValue(displayGender)
    }

    private fun updateOccupationView() {
        val occupationText = getOccupation()
        val displayOccupation: String? =
            if (occupationText.isNullOrBlank()) {
                null
            } else {
                UserOccupation.getName(occupationText)
            }
        binding.itemOccupation.setValue(displayOccupation)
    }

    @UserOccupation
    private fun getOccupation(): String? {
        // Same fallback rule as getGender: blank edits defer to the stored occupation, and blank
        // stored values become null.
        if (!occupation.isNullOrBlank()) {
            return occupation
        }
        val profile = account?.getUserProfile()
        return if (profile != null && !profile.occupation.isNullOrBlank()) profile.occupation else null
    }

    private fun saveProfile(avatarUrl: String?) {
        // Starts from the existing profile JSON so keys this screen doesn't manage survive; each
        // managed key is set when non-blank and removed otherwise, e.g. stored
        // {"Nickname":"a","Level":2} with an emptied nickname keeps only Level plus the fields
        // written here.
        val profileObj: JSONObject = if (account?.profile.isNullOrBlank()) {
            JSONObject()
        } else {
            JSONObject(account?.profile ?: "")
        }
        val savedNickname = getNickname()
        if (!savedNickname.isNullOrBlank()) {
            profileObj.put("Nickname", savedNickname)
        } else {
            profileObj.remove("Nickname")
        }
        if (!avatarUrl.isNullOrBlank()) {
            profileObj.put("Avatar", avatarUrl)
        } else {
            profileObj.remove("Avatar")
        }
        val savedGender = getGender()
        if (!savedGender.isNullOrBlank()) {
            profileObj.put("Gender", savedGender)
        } else {
            profileObj.remove("Gender")
        }
        val savedOccupation = getOccupation()
        if (!savedOccupation.isNullOrBlank()) {
            profileObj.put("Occupation", savedOccupation)
        } else {
            profileObj.remove("Occupation")
        }
        // ModifyDate is rewritten on every save, formatted with the given pattern in the device's
        // default time zone.
        profileObj.put(
            "ModifyDate",
            DateFormats.formatUtcTime(
                System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss",
                TimeZone.getDefault(),
                ""
            )
        )
        val profileJson = profileObj.toString()
        // createWithoutData points at the existing _User row by objectId, so saving updates that
        // row rather than creating one.
        val updatedUser = LCObject.createWithoutData("_User", account?.objectId)
        if (profileJson.isBlank()) {
            updatedUser.remove("UserProfile")
        } else {
            updatedUser.put("UserProfile", profileJson)
        }
        showLoading("")
        updatedUser.saveInBackground().subscribe(object : Observer<LCObject> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(obj: LCObject) {
                // On success the local account cache gets the same JSON before the screen closes;
                // hiding the loading state is left to onComplete.
                AccountManager.updateUserProfile(
                    account?.token ?: "", profileJson
                )
                finish()
            }

            override fun onError(e: Throwable) {
                // On failure the screen stays open with the edits intact, so another save tap can
                // retry.
                dismissLoading()
                ToastUtils
                    .makeText(this@UserProfileEditActivity, "保存失败")
                    .show()
            }

            override fun onComplete() {
                dismissLoading()
            }
        })
    }
}

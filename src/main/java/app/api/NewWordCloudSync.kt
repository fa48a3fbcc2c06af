/*
 * Runs a two-way sync of the user's new-word list with a cloud store on a background thread.
 * startSync reads the newest cloud record for the account, downloads and parses its JSON word
 * file, and merges that list into the local repository. It then uploads the full local list as a
 * new public file and writes the file's id and URL onto the record, creating the record if none
 * exists. The volatile syncing flag is set before the background work starts and cleared only by
 * onSyncFailure or onSyncSuccess, each of which also posts a matching event-bus event.
 */
package app.api

import app.config2.StoragePaths
import app.media.FileDownloader
import app.media.JsonUtil
import app.translation.NewWordRepository
import app.translation.makeFilePublic
import app.translation.toPrettyJson
import app.utils2.AppContextHolder
import app.utils2.AppLogger
import app.utils2.DateFormats
import app.utils2.EventBusHelper
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.utils2.Md5Utils
import cn.leancloud.LCACL
import cn.leancloud.LCFile
import cn.leancloud.LCObject
import cn.leancloud.LCQuery
import com.jallarix.common.model.CloudFile
import com.jallarix.common.model.CloudNewWord
import com.jallarix.common.model.CloudNewWordFile
import com.jallarix.common.model.EventNewWordCloudSyncFailed
import com.jallarix.common.model.EventNewWordCloudSyncSuccess
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.Result
import com.jallarix.common.model.UserNewWords
import com.jallarix.common.util.LogRecorder
import com.jallarix.logic.AccountManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.doAsync
import java.io.File
import java.net.URLEncoder
import java.util.TimeZone

object NewWordCloudSync {

    /**
     * Read by isSyncing and checked on entry to startSync, so a second call made while a sync is
     * running returns at once.
     */
    @Volatile
    private var syncing = false

    /**
     * 生词云同步入口
     */
    fun startSync() {

        if (syncing) {
            // 已经在同步了
            return
        }

        // With no account the method returns before the flag is set, so no failure event is
        // posted.
        AccountManager.getAccount() ?: return // 还没有登陆

        syncing = true

        // The cloud query and the file download below are blocking calls, so they run off the
        // caller's thread.
        doAsync {

            try {

                // 探测云端数据
                val cloudData = queryUserWords()
                if (cloudData != null) {
                    log("有上传过数据  ${cloudData.file?.fileUrl}")
                } else {
                    log("没上传过数据")
                }

                // 获取云端生词
                val cloudWords = if (cloudData?.file != null) {
                    parseCloudWords(cloudData.file)
                } else {
                    ArrayList(0)
                }

                if (cloudWords == null) {
                    log("解析云端数据失败")
                    onSyncFailure()

                } else {

                    // 有云端数据时才比较合并本地和云端的数据
                    if (cloudData != null) {
                        // On a first sync there is no cloud record, so the local list is uploaded
                        // unchanged without a merge.
                        mergeCloudWords(cloudWords)
                    }

                    // 上传本地生词文件
                    uploadWordsFile(object : Result<CloudFile> {
                        override fun onResult(fileData: CloudFile) {

                            if (cloudData != null) {
                                log("生词文件上传成功  ${fileData.fileUrl}")
                            }

                            // 绑定云文件
                            bindFileToNewWords(cloudData, fileData, object : Observer<LCObject> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onError(e: Throwable) {
                                    log("生词文件绑定失败")
                                    onSyncFailure()
                                }

                                override fun onComplete() {

                                }

                                // Fires once the record has been saved; the repository is purged
                                // only when a cloud record existed before, which is also the case
                                // where a merge ran.
                                override fun onNext(cloudObj: LCObject) {
                                    log("生词文件绑定成功  ${cloudObj.objectId}")
                                    if (cloudData != null) {
                                        NewWordRepository.purge()
                                    }
                                    onSyncSuccess()
                                }
                            })
                        }

                        // A failed upload ends the sync without touching the cloud record, so it
                        // still points at the previous file.
                        override fun onError(errorInfo: String?, throwable: Throwable?) {
                            log("生词文件上传失败")
                            onSyncFailure()
                        }
                    })
                }

            } catch (e: Exception) {
                // This catch covers only the synchronous steps; errors raised later inside the
                // upload and save callbacks reach onSyncFailure through their own onError
                // handlers.
                e.printStackTrace()
                log("上传抛出异常 ${e}")
                onSyncFailure()
            }
        }
    }

    /**
     * 为数据表创建新纪录并关联生词文件，或为现有记录关联新生词文件
     *
     * @param userOldFile 该用户的上次上传记录（null表示没有上传记录）
     * @param newWordsFile 新生词文件fileId和fileUrl
     * @param callback 操作结果回调
     */
    private fun bindFileToNewWords(
        userOldFile: UserNewWords?,
        newWordsFile: CloudFile,
        callback: Observer<LCObject>
    ) {

        // Without an account the callback is told of completion and then of the error, and nothing
        // is saved.
        val accoutData = AccountManager.getAccount() ?: run {
            callback.onComplete()
            callback.onError(RuntimeException("please login first"))
            return
        }

        // An existing record is updated in place by its objectId; a new record gets read and write
        // access for the account's objectId only, while owner_user holds accoutId.
        val objectToSave = if (userOldFile != null) {
            LCObject.createWithoutData("NewWords", userOldFile.objectId)
        } else {
            LCObject("NewWords").apply {
                // 设定当前用户的读写权限
                setACL(LCACL().apply {
                    setReadAccess(accoutData.objectId, true)
                    setWriteAccess(accoutData.objectId, true)
                })
                // 对象所属用户
                put("owner_user", accoutData.accoutId)
            }
        }

        objectToSave.put("fileId", newWordsFile.objectId)
        objectToSave.put("fileUrl", newWordsFile.fileUrl)

        // 区分产品
        val appPackageName = AppContextHolder.instance.appContext.packageName
        // The record is tagged with one of two product labels, chosen by the app's package-name
        // prefix.
        val productType = if (appPackageName.startsWith("com.zalberix")) {
            "Zalberix"
        } else {
            "TingLee"
        }
        objectToSave.put("productType", productType)

        // The save is asynchronous; callback.onNext receives the saved object and onError receives
        // any failure.
        objectToSave.saveInBackground().subscribe(callback)
    }

    fun isSyncing(): Boolean {
        return syncing
    }

    private fun log(info: String) {
        val message = "生词同步： $info"
        AppLogger.instance.debug(message)
        LogRecorder.instance.recordLog("Common", message)
    }

    /**
     * 解析云端生词
     */
    private fun parseCloudWords(cloudFile: CloudFile?): List<CloudNewWord>? {

        // A record without a file URL is treated as an empty cloud list, not as a failure.
        if (cloudFile == null || cloudFile.fileUrl.isNullOrBlank()) {
            return ArrayList(0)
        }

        val fileUrl = cloudFile.fileUrl!!

        // 下载对方文件到本地
        val downloadDest = File(StoragePaths.tempDir, "${Md5Utils.md5OfString(fileUrl)}.json")
        // The temp file is named by the MD5 of the URL, so the same URL always maps to the same
        // local path.
        val downloadSuccess = FileDownloader.downloadFile(
            fileUrl,
            downloadDest
        )
        if (!downloadSuccess) {
            return null
        }

        // 读取文件
        val text = FileUtils2.readFileText(downloadDest.absolutePath)
        // An empty or unreadable download returns null, which startSync reports as a parse
        // failure.
        if (text.isNullOrBlank()) {
            return null
        }

        // If the JSON yields no object or no words, an empty list is returned rather than null.
        val wordFile = JsonUtil.fromJson(text, CloudNewWordFile::class.java)

        return ArrayList<CloudNewWord>().apply {
            wordFile?.words?.let { addAll(it) }
        }
    }

    /**
     * 查询当前用户最新的上传数据
     */
    private fun queryUserWords(): UserNewWords? {

        // Returns null when there is no login, no account id, no matching record, or a record
        // missing its objectId or owner.
        val accountData = AccountManager.getAccount() ?: return null
        val userId = accountData.accoutId

        if (userId.isNullOrBlank()) {
            return null
        }

        val query = LCQuery<LCObject>("NewWords")

        // The owner is matched by email when one is set, and otherwise by phone number.
        if (!accountData.email.isNullOrBlank()) {
            query.whereEqualTo("owner_user", accountData.email)

        } else if (!accountData.mobilePhoneNumber.isNullOrBlank()) {
            query.whereEqualTo("owner_user", accountData.mobilePhoneNumber)
        }

        query.orderByDescending("updatedAt")

        // 找一条最新的
        val queryResult = query.first ?: return null

        val objectId = queryResult.objectId
        val userUrl = queryResult.getString("fileUrl")
        val userFileId = queryResult.getString("fileId")
        val user = queryResult.getString("owner_user")
        val productType = queryResult.getString("productType")

        if (objectId.isNullOrBlank() || user.isNullOrBlank()) {
            return null
        }

        // A file reference is built only when both fileId and fileUrl are present; otherwise the
        // record is returned with a null file.
        val file = if (!userFileId.isNullOrBlank() && !userUrl.isNullOrBlank()) {
            CloudFile(userFileId, userUrl)
        } else {
            null
        }

        return UserNewWords(objectId, user, file, productType)
    }

    /**
     * 把本地生词导出为 Json 文件，上传并回调保存在云端
     */
    private fun uploadWordsFile(callback: Result<CloudFile>) {

        val accountData = AccountManager.getAccount() ?: run {
            callback.onError("please login first", null)
            return
        }

        // The upload is built from this call's result, which is read after the merge has changed
        // the repository.
        val newWords = NewWordRepository.getWords(false, null)

        // Each entry keeps the word, language and time, and the last field is always written as 0.
        val cloudNewWords = ArrayList<CloudNewWord>(newWords.size)
        for (word in newWords) {
            cloudNewWords.add(
                CloudNewWord(word.word, word.language, word.time, 0)
            )
        }

        val fileData = CloudNewWordFile(cloudNewWords)
        val fileText = fileData.toPrettyJson()

        // 创建临时文件
        val userId = URLEncoder.encode(accountData.accoutId, "utf-8")
        // The name comes from the URL-encoded account id, so each account reuses one temp file,
        // which is deleted before being written again.
        val localFile = File(StoragePaths.tempDir, "newwords" + userId + ".json")

        if (localFile.exists()) {
            localFile.delete()
        }
        val localFilePath = localFile.absolutePath

        // 写入文件
        val writeSuccess = FileUtils2.writeFileText(fileText, localFilePath)
        if (!writeSuccess) {
            callback.onError("local file create failed", null)
            return
        }

        // 上传
        val cloudFile = LCFile.withFile(localFile.name, localFile)
        // The uploaded file is made public before saving; onNext turns the saved file into its
        // objectId and URL for the caller.
        cloudFile.makeFilePublic().saveInBackground().subscribe(object : Observer<LCFile> {

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                callback.onError("upload file failed", e)
            }

            override fun onComplete() {
            }

            override fun onNext(f: LCFile) {
                val fileId = f.objectId
                val fileUrl = f.url
                callback.onResult(CloudFile(fileId, fileUrl))
            }
        })
    }

    /**
     * 合并云端和本地的生词
     *
     * 1. 云端有、本地无的词添加到本地
     * 2. 本地删除且云端未重新添加的词从本地移除
     * 3. 本地和云端都有的词，以云端添加时间为准更新本地
     * 4. 云端不存在的词：本地未删除且已备份的，或本地已删除的，从本地移除
     *
     *
     * @param clouds 云端生词
     *
     */
    private fun mergeCloudWords(clouds: List<CloudNewWord>) {

        // Cloud words are keyed by their text; if a word appears twice, the later entry wins.
        val tmpCloudWordsMap = HashMap<String, CloudNewWord>(clouds.size)
        for (word in clouds) {
            tmpCloudWordsMap[word.word] = word
        }

        // The local words read here include deleted ones, since the loops below test isDeleted.
        val localWords = NewWordRepository.getWords(true, null)

        val localWordsMap = HashMap<String, NewWord>(localWords.size)
        for (word in localWords) {
            localWordsMap[word.word] = word
        }

        log("云端生词数量=${clouds.size}  本地生词数量=${localWords.size}")

        // 1. 云端有、本地无的词添加到本地
        le@ for (cd in clouds) {

            val ld = localWordsMap[cd.word]
            // Example: cloud has "apple" and the local map has no entry, so it is inserted from
            // the cloud data.
            if (ld == null) {
                log("添加生词到本地  $cd  （云端有，本地无）")
                val localWord = NewWord(cd)
                NewWordRepository.insertWord(localWord, false)
                continue@le
            }

            // 本地删除时间晚于云端添加时间，从本地移除
            if (ld.isDeleted && cd.addTimeLong < ld.deleteTime) {
                // Example: deleted locally at 200 and added in the cloud at 100, so the deletion
                // wins and the word is removed.
                log("从本地移除生词  $ld $cd （本地删除且云端未新添加）")
                NewWordRepository.deleteWord(ld, true, false)
            }

            // 2. 云端添加时间较新，更新本地时间
            if (!ld.isDeleted && cd.addTimeLong > ld.time) {
                // Example: local time 100 and cloud time 150, so the local time becomes 150.
                ld.time = cd.addTimeLong
                log("从本地更新生词  $ld $cd  （更新本地时间）")
                NewWordRepository.updateWordTranslation(ld, false)
            }

            // 3. 如果本地有删除，但是云端有添加，以云端为准，把本地还原回来
            if (ld.isDeleted && cd.addTimeLong > ld.deleteTime) {
                // Example: deleted locally at 200 and re-added in the cloud at 300, so the word is
                // restored with time 300. The two deleted cases cannot both apply, and when the
                // times are equal neither applies.
                ld.time = cd.addTimeLong
                ld.isDeleted = false
                log("从本地更新生词  $ld $cd  （更新本地时间）")
                NewWordRepository.updateWordTranslation(ld, false)
            }
        }

        // 4. 考虑本地删除，云端不存在
        var backupWords = 0
        // This second pass looks only at local words that are absent from the cloud list.
        for (localWord in localWords) {
            val cloudWord = tmpCloudWordsMap[localWord.word]
            if (cloudWord == null) {
                // A live word that is already backed up but missing from the cloud is taken as
                // deleted elsewhere, and it is counted toward the backup threshold.
                if (!localWord.isDeleted && localWord.getBackUp()) {
                    log("从本地移除生词  $localWord  （本地有且未删除且已备份，云端无）")
                    NewWordRepository.deleteWord(localWord, true, false)
                    ++backupWords
                }

                if (localWord.isDeleted) {
                    log("从本地移除生词  $localWord  （云端无，本地也删除了）")
                    NewWordRepository.deleteWord(localWord, true, false)
                }
            }
        }

        // 保存一份备份
        if (backupWords >= 3) {
            // A local snapshot is written only when at least three backed-up words were removed in
            // this merge.
            val currentTime = System.currentTimeMillis()
            val timeZone = TimeZone.getDefault()
            val fileName = DateFormats.instance.formatUtcTime(
                currentTime,
                "yy_MM_dd_HH_mm_ss",
                timeZone,
                ""
            ) + ".newword"

            // The file name is the current local time in yy_MM_dd_HH_mm_ss format plus the
            // .newword extension.
            val backupFile = File(StoragePaths.newWordDir, fileName)

            // 4.1 把新列表存到文件
            val newBackupWords = ArrayList<CloudNewWord>(localWords.size)
            // This uses the same NewWord objects the loops changed, so words restored above count
            // as not deleted.
            for (localWord in localWords) {
                if (!localWord.isDeleted) {
                    newBackupWords.add(
                        CloudNewWord(localWord.word, localWord.language, localWord.time, 0)
                    )
                }
            }

            val backupFileData = CloudNewWordFile(newBackupWords)
            val backupFileText = backupFileData.toPrettyJson()

            // 4.2 写入文件
            val writeSuccess = FileUtils2.writeFileText(backupFileText, backupFile.absolutePath)

            // A failed write is ignored, and the merge goes on without a snapshot.
            if (writeSuccess) {
                log("备份同步前的生词到目录：${backupFile.absolutePath}")
            }
        }
    }

    /**
     * Clears the flag first, so a listener of the failure event can start a new sync at once.
     */
    private fun onSyncFailure() {
        syncing = false
        EventBusHelper.postEvent(EventNewWordCloudSyncFailed())
        log("同步失败")
    }

    /**
     * Clears the flag before posting, the same order as onSyncFailure.
     */
    private fun onSyncSuccess() {
        syncing = false
        EventBusHelper.postEvent(EventNewWordCloudSyncSuccess())
        log("同步成功")
    }
}

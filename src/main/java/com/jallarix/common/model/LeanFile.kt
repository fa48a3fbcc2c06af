/*
 * Serializable holder for a stored file's id, name, key, url and size, filled from an LCFile, from
 * an LCObject's fields, or directly. A null source leaves the strings null and size 0.
 * getSaveFileName builds a local name from objectId and the name's last dot parts. getThumbnailUrl
 * rebuilds an LCFile so that LeanCloud's thumbnail logic can be reused.
 */
package com.jallarix.common.model

import cn.leancloud.LCFile
import cn.leancloud.LCObject
import java.io.Serializable
import java.util.HashMap

class LeanFile :Serializable {
    var objectId:String?=null
    var name:String?=null
    var key:String?=null
    var url:String?=null
    var size:Int=0

    constructor(file:LCFile?){
        objectId=file?.objectId
        name=file?.name
        key=file?.key
        url=file?.url
        size=file?.size?:0
    }

    /**
     * Reads the fields by string key; getInt gives the size, and a null object gives 0.
     */
    constructor(obj:LCObject?){
        objectId=obj?.objectId
        name=obj?.getString("name")
        key=obj?.getString("key")
        url=obj?.getString("url")
        size=obj?.getInt("size")?:0
    }

    /**
     * Delegates to the no-arg constructor, then assigns each argument.
     */
    constructor(objectId:String?=null, name:String?=null, key:String?=null, url:String?=null, size:Int=0):this(){
        this.objectId=objectId
        this.name=name
        this.key=key
        this.url=url
        this.size=size
    }

    constructor()
    /**
     * With objectId "abc": "movie.en.srt" gives "abc.en.srt", "a.b.c.srt" keeps only the last two
     * parts as "abc.c.srt", "clip.mp4" gives "abc.mp4", and "readme" gives null; a null objectId
     * is appended as the text "null".
     */
    fun getSaveFileName():String?{
        // Only names that contain an extension produce a save name
        return name?.split(".")?.takeIf { it.size>1 }?.let {
            val size=it.size
            val stringBuilder=StringBuilder()
            if(size>2){
                stringBuilder.append(objectId).append('.').append(it[size-2])
            }else{
                stringBuilder.append(objectId)
            }
            stringBuilder.append('.').append(it[size-1])
            stringBuilder.toString()
        }
    }

    fun getThumbnailUrl(scaleToFit:Boolean,width:Int,height:Int):String?{
        // Builds a throwaway LCFile from name and url with empty metadata, only to use its
        // thumbnail url logic.
        return LCFile(name,url,HashMap()).getThumbnailUrl(scaleToFit,width,height)
    }
    override fun toString(): String {
        return "LeanFile(objectId=$objectId, name=$name, key=$key, url=$url, size=$size)"
    }


}

package com.jallarix.common.model

import OooO0o.OooO0o_2
import OooO0o.OooOOO0_2
import java.io.Serializable
import java.util.HashMap

class LeanFile :Serializable {
    var objectId:String?=null
    var name:String?=null
    var key:String?=null
    var url:String?=null
    var size:Int=0

    /**
     * A null source leaves fields null and size 0.
     */
    constructor(file:OooO0o_2?){
        objectId=file?.OooOOo()
        name=file?.o0OoOo0()
        key=file?.Oooooo()
        url=file?.o00Ooo()
        size=file?.ooOO()?:0
    }

    /**
     * Fields are read by key, and a missing size becomes 0.
     */
    constructor(obj:OooOOO0_2?){
        objectId=obj?.OooOOo()
        name=obj?.OooOo0O("name")
        key=obj?.OooOo0O("key")
        url=obj?.OooOo0O("url")
        size=obj?.OooOOO("size")?:0
    }

    constructor(objectId:String?=null, name:String?=null, key:String?=null, url:String?=null, size:Int=0):this(){
        this.objectId=objectId
        this.name=name
        this.key=key
        this.url=url
        this.size=size
    }

    constructor()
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
        return OooO0o_2(name,url,HashMap()).o00O0O(scaleToFit,width,height)
    }
    override fun toString(): String {
        return "LeanFile(objectId=$objectId, name=$name, key=$key, url=$url, size=$size)"
    }


}

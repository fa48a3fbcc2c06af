/*
 * Inflates the import-description layout into this LinearLayout and puts the local resources
 * folder into its first text. The shown path drops the emulated-storage prefix, and setTextColor
 * recolors all three description texts together.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.zalberix.R
import com.zalberix.databinding.LocalResImportDescriptionBinding
import app.config2.StoragePaths

class LocalResImportDescriptionView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs){
    /**
     * Allows creating the view from code without attributes.
     */
    constructor(context: Context): this(context,null)
    lateinit var binding: LocalResImportDescriptionBinding

    init {
        binding = LocalResImportDescriptionBinding.inflate(LayoutInflater.from(context),this,true)
        // Example: "/storage/emulated/0/Movies" is shown as "/Movies"; paths outside
        // "/storage/emulated" are shown unchanged.
        val localDir = if(StoragePaths.localResourcesDir.startsWith("/storage/emulated")){
            //strip /storage/emulated/0 and /storage/emulated/1 from the path
            StoragePaths.localResourcesDir.replace("/storage/emulated/0","")
                .replace("/storage/emulated/1","")
        }else{
            StoragePaths.localResourcesDir
        }
        // The string resource must contain the "{path}" placeholder, which is replaced here.
        binding.tvLocalPathDes.text = resources.getString(R.string.local_folder_description1).replace("{path}",localDir)
    }

    fun setTextColor(@ColorInt textColor: Int){
        binding.tvLocalPathDes.setTextColor(textColor)
        binding.tvDes2.setTextColor(textColor)
        binding.tvDes3.setTextColor(textColor)
    }

}

/*
 * Builds the libVLC argument list, including a loop-filter skip level chosen by
 * getDeblockingLevel. The init block runs the VLC CPU check on first access to the object, before
 * any method.
 */
package player.options

import app.utils2.AppContextHolder
import app.utils2.AppLogger
import org.videolan.libvlc.util.VLCUtil
import java.util.ArrayList
import java.util.Arrays

object PlayerOptions {

  init
  {
    VLCUtil.hasCompatibleCPU(AppContextHolder.appContext)
  }

  fun getDeblockingLevel(
    deblocking: Int
  ): Int
  {
    // Inputs 0 to 4 pass through unchanged, above 4 become 3, and negative inputs are picked from
    // the CPU.
    var level = deblocking
    /*
			* Pick a deblocking filter level depending on the target CPU
			* and number of cores.
			*/
    var machineSpecs: VLCUtil.MachineSpecs?
    run {
      if (level < 0) {
        // If no machine specs are available, the negative input is returned unchanged.
        machineSpecs = VLCUtil.getMachineSpecs() ?: return level
        when {
          ((machineSpecs!!.hasArmV6 && !machineSpecs!!.hasArmV7) || machineSpecs!!.hasMips) -> level = 4
          // Example: a 1500 MHz quad-core gives 1.
          machineSpecs!!.frequency >= 1200 && machineSpecs!!.processors > 2 -> level = 1
          machineSpecs!!.bogoMIPS >= 1200 && machineSpecs!!.processors > 2 -> level = 1
          else -> level = 3
        }
      } else if (level > 4) {
        level = 3
      }
    }
    return level
  }

  fun buildVlcOptions(
  ): ArrayList<String>
  {
    val options = ArrayList<String>(20)

    options.add("-vvv")
    options.add("--no-sub-autodetect-file")
    options.add("--aout=aaudio")
    options.add("--vout=android_display,none")
    // The argument is always -1, so the level always comes from the CPU.
    options.add("--avcodec-skiploopfilter=" + getDeblockingLevel(-1))
    options.add("--fullscreen")

    AppLogger.warn("options=" + Arrays.toString(options.toTypedArray()))

    return options
  }
}

/*
 * Concrete subclass of CueBase that adds nothing; VttParser creates one per cue.
 */
package subtitle;

import subtitlecore.CueBase;

public class Cue extends CueBase {

}

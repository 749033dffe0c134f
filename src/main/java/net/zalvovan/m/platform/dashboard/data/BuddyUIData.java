/*
 * Dashboard buddy record that adds a BuddyType relation code and a block sequence number to the
 * network Buddy.
 */
package net.zalvovan.m.platform.dashboard.data;

import net.zalvovan.m.platform.network.data.buddy.Buddy;
import net.zalvovan.m.platform.network.data.profile.Profile;

public class BuddyUIData extends Buddy {
    public int buddyType = BuddyType.NORMAL;
    public long blockSeq = -1;

    /**
     * Returns false and changes nothing for a null source or for itself; otherwise copies seq,
     * buddyType and blockSeq, and gives this object a new Profile filled from the source's
     * profile.
     */
    public boolean Copy(BuddyUIData _source) {
        if ((_source == null) || (this == _source))
            return false;

        this.seq = _source.seq;
        this.buddyType = _source.buddyType;
        this.blockSeq = _source.blockSeq;
        this.profile = new Profile();
        this.profile.Copy(_source.profile);
        return true;
    }
}

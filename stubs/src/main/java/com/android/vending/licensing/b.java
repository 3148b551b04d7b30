// Stand-in for the game's engine (net.po.enceladus) surroundings: the licence token the game sends with a
// ghost to the score server. The game has no licence check; the token is only carried.
package com.android.vending.licensing;

import java.io.Serializable;

public class b implements Serializable {
   private static final long serialVersionUID = 1L;
}

// Stand-in for outside code (com.android.vending.licensing): the type of the licence data carried with an
// uploaded ghost to the score server. The game has no licence check; the data is only carried.
package com.android.vending.licensing;

import java.io.Serializable;

public class b implements Serializable {
   private static final long serialVersionUID = 1L;
}

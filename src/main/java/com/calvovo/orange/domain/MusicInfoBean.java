/*
 * Serializable model of a music entry with name, edit and type strings.
 */
package com.calvovo.orange.domain;

import java.io.Serializable;

public class MusicInfoBean  implements Serializable {

    public String musicName;
    public String musicEdit;
    public String  musicType;
}

// Stand-in for the closed Letv login SDK: base of the beans it hands back.
package com.letv.loginsdk.bean;

import java.io.Serializable;

public class LetvBaseBean implements Serializable {
}

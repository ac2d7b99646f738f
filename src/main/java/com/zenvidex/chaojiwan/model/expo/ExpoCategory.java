/*
 * Serializable Result holding a list of expo categories, each with a cat id and a name.
 */
package com.zenvidex.chaojiwan.model.expo;

import com.zenvidex.chaojiwan.model.Result;

import java.io.Serializable;
import java.util.List;

public class ExpoCategory extends Result implements Serializable {

     public List<ExpoCategoryBean> cat;

     public static class ExpoCategoryBean implements Serializable{
         public String cat_id;
         public String name;
    }

}

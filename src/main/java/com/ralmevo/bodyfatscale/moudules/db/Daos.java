/*
 * Declares a public class that has no fields or methods.
 */
package com.ralmevo.bodyfatscale.moudules.db;

      public class Daos {

}

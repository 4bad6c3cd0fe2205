/*
 * Pairs one id with an array of family ids; no behavior.
 */
package app.model;

import android.core.Guid;

/** 标识 */
public class FamilyIdSet {

    public Guid id;
    public Guid familyIds[];
}

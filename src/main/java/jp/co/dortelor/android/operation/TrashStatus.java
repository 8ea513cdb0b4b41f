/*
 * Three package-private status constants for trash and delete handling.
 */
package jp.co.dortelor.android.operation;

enum TrashStatus {
    TRASH_SELF_DELETE, TRASH_FAILURE_PREPARING, DELETE_NETWORK;
}

/*
 * Wrapper whose data field always holds a non-null KnowRetentionBean.
 */
package session

data class RetentionBaseBean(val data: KnowRetentionBean)

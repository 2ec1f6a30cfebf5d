// Stand-in for the spark_core library: synced objects.
package cn.tallenia.spark_core.sync

interface Syncer

// Stand-in for the spark_core library: marker for objects whose state is synced (entities).
package cn.tallenia.spark_core.sync

interface Syncer

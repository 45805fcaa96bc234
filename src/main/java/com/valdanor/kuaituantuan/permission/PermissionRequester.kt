/*
 * Requests Android runtime permissions from a coroutine and returns one result per handled
 * permission, in input order. Permissions that are empty, already granted or reported revoked get
 * an immediate result. Any other permission is registered as a PendingPermission on a headless
 * fragment, which is found or added under the tag "AndroidPermission", and its result is wrapped
 * in a cold flow. All such permissions are then requested in a single call on the main thread, and
 * each flow is collected in turn.
 */
package com.valdanor.kuaituantuan.permission

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.tencent.mars.xlog.PLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * The fragment is cached once awaitFragment has found or created it, so later calls skip the
 * lookup.
 */
class PermissionRequester(val context:Context,val fm:FragmentManager) {private var permissionFragment:KtxPermissionFragment?=null
private fun findPermissionFragment(fm: FragmentManager): KtxPermissionFragment?{
return fm.findFragmentByTag("AndroidPermission")as?KtxPermissionFragment}
private fun getOrCreateFragment(fragmentManager:FragmentManager):KtxPermissionFragment{
var fragment=findPermissionFragment(fragmentManager)
if(fragment==null){
fragment=KtxPermissionFragment()
// commit() only schedules the add, so findFragmentByTag may not see the fragment straight away;
// the cache in permissionFragment stops a second one from being added.
fragmentManager.beginTransaction().add(android.R.id.content,fragment,"AndroidPermission").commit()}
return fragment}
private suspend fun awaitFragment():KtxPermissionFragment=withContext(Dispatchers.Main){
permissionFragment?:getOrCreateFragment(fm).also{permissionFragment=it}}
suspend fun requestAllPermission(permissions: Array<String>): List<PermissionResult> =withContext(Dispatchers.Default){
TraceLogger.logInfo("AndroidPermission","requestPermission size ${permissions.size}")
val results=arrayListOf<Flow<PermissionResult>>()
val waitingList=arrayListOf<String>()
var requestFailed=false
permissions.forEach {
try{
when{
// An empty entry counts as granted without any check.
it.isNullOrEmpty()->{
results.add(flowOf(PermissionResult(it,true)))
TraceLogger.logInfo("AndroidPermission","requestPermission iterator empty")
}
AndroidPermission.checkPermission(context,it)->{
results.add(flowOf(PermissionResult(it,true)))
TraceLogger.logInfo("AndroidPermission","requestPermission iterator granted $it")
}
AndroidPermission.isPermissionRevoked(context,it)->{
results.add(flowOf(PermissionResult(it,false)))
TraceLogger.logInfo("AndroidPermission","requestPermission iterator revoked $it")
}
else->{
TraceLogger.logInfo("AndroidPermission","requestPermission iterator not granted $it")
val fragment=awaitFragment()
// a permission that is already pending is neither requested again nor awaited here
fragment.getRequesting(it)?:run{
val requestingPermission=PendingPermission(it)
// the result is awaited only when the flow is collected below
val resultFlow = flow {
 InfoLogger.logInfo("AndroidPermission","requestPermission $it in flow")
 emit(if(requestFailed) PermissionResult(it,false) else requestingPermission.await()) }
awaitFragment().putRequesting(it,requestingPermission)
results.add(resultFlow)
// An exception here is only logged, and that permission gets no entry in the results.
waitingList+=it}}}}catch(e:Exception){
PLog.i("requestAllPermission",e.message?:"")}}
if (waitingList.isNotEmpty()){withContext(Dispatchers.Main){
try{
val fragment=awaitFragment()
fragment .requestPermissions(waitingList.toTypedArray())}
catch(e:Exception){
// The flows are not yet collected, so they read this flag and emit false instead of awaiting.
requestFailed=true
ErrorLogger.logError("AndroidPermission",e.message?:"",e)}}}
// first() suspends on each pending entry in order. For example, [A granted, B pending] yields A at
// once, then waits for B.
val permissionResults=results.map{
val result=it.first()
PLog.d("AndroidPermission","on flow $it permission result $result")
result}
TraceLogger.logInfo("AndroidPermission","requestAllPermission result\n $permissionResults")
permissionResults}}

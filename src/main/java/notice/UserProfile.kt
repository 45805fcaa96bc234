package notice

/**
 * 用户信息
 * uin 被观察者id
 */
class UserProfile(var uin:String?, var avatar:String?, var nickname:String?)

/*
 * Maps a service id to an IService by reading the configuration key id plus ".ImplClass" and
 * instantiating that class through its no-argument constructor, giving a new instance on every
 * call.
 */
package com.ibm.achr.service;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.ClassTK;
import com.ibm.achr.common.primitive.StringTK;

public class ServiceLocator
{
  public static IService locateService(String aServiceId)
    throws ServiceLocateException
  {
    try
    {
      String vImplClazz = ConfigureManager.getString(new StringBuilder().append(aServiceId).append(".").append("ImplClass").toString());
      // A blank entry, such as no CMN-A001.ImplClass setting, raises an exception; it and any load
      // or cast failure are wrapped in ServiceLocateException with the same message.
      if (StringTK.isBlank(vImplClazz))
      {
        throw new Exception(new StringBuilder().append("查無該服務註冊資訊, 服務代碼: ").append(aServiceId).toString());
      }
      return (IService)ClassTK.forName(vImplClazz).newInstance();
    }
    catch (Exception e)
    {
      throw new ServiceLocateException(e.getMessage(), e);
    }
  }
}

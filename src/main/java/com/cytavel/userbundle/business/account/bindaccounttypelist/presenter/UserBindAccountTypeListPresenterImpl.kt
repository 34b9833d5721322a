package com.cytavel.userbundle.business.account.bindaccounttypelist.presenter

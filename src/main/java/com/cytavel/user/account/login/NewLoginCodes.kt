package com.cytavel.user.account.login

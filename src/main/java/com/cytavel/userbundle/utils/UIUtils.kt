package com.cytavel.userbundle.utils

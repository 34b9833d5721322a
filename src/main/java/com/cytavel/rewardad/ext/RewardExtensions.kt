package com.cytavel.rewardad.ext

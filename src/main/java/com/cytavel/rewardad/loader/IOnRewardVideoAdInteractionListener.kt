package com.cytavel.rewardad.loader

interface IOnRewardVideoAdInteractionListener {
    /**
     * Empty base class to subclass. The interface declares no members to override.
     */
    open class OnRewardVideoAdInteractionWrapper : IOnRewardVideoAdInteractionListener
}
